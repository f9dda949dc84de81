/*
 * Builds the view of one Match by splitting its sections into runs of equal sequence number and
 * stacking one MatchSectionViewer per run in a VBox.
 */
package moss.userinterface;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import moss.model.Match;
import moss.model.MatchSection;

public class MatchViewerController implements Initializable {
    @FXML
    private AnchorPane root;
    @FXML
    private VBox sectionList;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {}
    
    public AnchorPane getBasePane() {
        return root;
    }
    
    /**
     * Expects a non-empty list ordered by sequence, each new sequence one above the last, because
     * curSeq is advanced by one rather than read from the section. Example: sequences 1,1,2,2,3
     * give three viewers with two, two and one sections.
     */
    public void setMatch(Match m) {
        List<MatchSection> allSections = FXCollections.observableArrayList(m.getMatchSections());
        List<MatchSection> sectionSequence = new ArrayList<>();
        int curSeq = allSections.get(0).getSequence();
        for(int i=0; i<allSections.size(); i++) {
            MatchSection sec = allSections.get(i);
            if(sec.getSequence() == curSeq) {
                sectionSequence.add(sec);
            } else {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("MatchSectionViewer.fxml"));
                try {
                    loader.load();
                } catch (IOException ex) {
                    Logger.getLogger(MatchViewerController.class.getName()).log(Level.SEVERE, null, ex);
                }
                MatchSectionViewerController secView = loader.getController();
                secView.setMatchSections(sectionSequence);
                sectionList.getChildren().add(secView.getBasePane());
                // Reusing the list after handing it over works because setMatchSections reads
                // every section during the call and keeps no reference.
                sectionSequence.clear();
                sectionSequence.add(sec);
                curSeq++;
            }
        }
        // the last sequence is still pending after the loop
        if(!sectionSequence.isEmpty()) {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("MatchSectionViewer.fxml"));
            try {
                loader.load();
            } catch (IOException ex) {
                Logger.getLogger(MatchViewerController.class.getName()).log(Level.SEVERE, null, ex);
            }
            MatchSectionViewerController secView = loader.getController();
            secView.setMatchSections(sectionSequence);
            sectionList.getChildren().add(secView.getBasePane());
        }
    }
}
