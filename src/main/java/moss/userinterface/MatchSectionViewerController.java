/*
 * Shows the code of one match sequence side by side, reading each section's line range straight
 * from disk. Sections are placed by their file's parent folder: the first folder fills the left
 * text, the second the right, and initialize keeps each side under half the width with wrapped
 * text.
 */
package moss.userinterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Separator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

import moss.model.MatchSection;

public class MatchSectionViewerController implements Initializable {
    @FXML
    private Text left;
    @FXML
    private Text right;
    @FXML
    private AnchorPane root;
    @FXML
    private AnchorPane leftPane;
    @FXML
    private AnchorPane rightPane;
    @FXML
    private Separator vertical;
    @FXML
    private Separator horizontal;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Each side may take at most half the root width less 5 pixels; text wraps 10 pixels
        // inside its pane. Example: root 800 wide allows panes up to 395, wrapping at 385.
        leftPane.maxWidthProperty().bind(root.widthProperty().divide(2).subtract(5));
        rightPane.maxWidthProperty().bind(root.widthProperty().divide(2).subtract(5));
        left.wrappingWidthProperty().bind(leftPane.widthProperty().subtract(10));
        right.wrappingWidthProperty().bind(rightPane.widthProperty().subtract(10));
    }

    public AnchorPane getBasePane() {
        return root;
    }
    
    /**
     * Text is appended, not replaced, so a second call adds to what is shown;
     * MatchViewerController loads a fresh view per sequence.
     */
    public void setMatchSections(List<MatchSection> matchpair) {
        String left_dir = "";
        String right_dir = "";
        for (MatchSection section : matchpair) {
            String path = section.getFile().getPath();
            try {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(path));
                for (int i = 0; i < (section.getStart() - 1); i++) {
                    reader.readLine();
                }
                for (int i = section.getStart(); i <= section.getEnd(); i++) {
                    builder.append(reader.readLine());
                    builder.append("\n");
                }
                reader.close();
                // The directory is the file's parent, "." for a bare file name. The first directory
                // seen fills the left side and the second the right. Sections from any further
                // directory are not shown.
                String directory = Objects.toString(new File(path).getParent(), ".");
                if (left_dir.equals("") || left_dir.equals(directory)) {
                    left_dir = directory; //to make sure files from the same directory go together
                    left.setText(left.getText().concat(builder.toString()));
                } else if (right_dir.equals("") || right_dir.equals(directory)) {
                    right_dir = directory;
                    right.setText(right.getText().concat(builder.toString()));
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MatchSectionViewerController.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(MatchSectionViewerController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
