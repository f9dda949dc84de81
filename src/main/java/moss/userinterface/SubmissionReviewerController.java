/*
 * Lists the student folders chosen for a run as a two-column table and swaps it for a spinner
 * while the run is in progress. Each row is a Map whose DIR entry holds a folder path and whose
 * FILES entry its file names; HomeScreenController fills it with setData and brackets a run with
 * the two progress methods.
 */
package moss.userinterface;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.MapValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class SubmissionReviewerController implements Initializable {
    
    @FXML
    private AnchorPane root;
    @FXML
    private TableView submissionList;
    @FXML
    private TableColumn directoryPath;
    @FXML
    private TableColumn fileList;
    @FXML
    private ProgressIndicator progress;
    @FXML
    private Label progressLabel;
    
    /**
     * Keys shared by each column's MapValueFactory and the rows made in setData; changing one
     * without the other leaves the column empty.
     */
    private final String DIRECTORY_KEY = "DIR";
    private final String FILES_KEY = "FILES";
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        progress.setVisible(false);
        progressLabel.setVisible(false);
        directoryPath.setCellValueFactory(new MapValueFactory(DIRECTORY_KEY));
        fileList.setCellValueFactory(new MapValueFactory(FILES_KEY));
        // Both columns use text-field cells whose converter shows a value by toString and keeps
        // edited text as a plain String.
        Callback<TableColumn<Map, String>, TableCell<Map, String>> cellFactoryForMap = new Callback<TableColumn<Map, String>, TableCell<Map, String>>() {
            @Override
            public TableCell call( TableColumn p ) {
                return new TextFieldTableCell(new StringConverter() {
                    @Override
                    public String toString(Object t) {
                        return t.toString();
                    }

                    @Override
                    public Object fromString(String string) {
                        return string;
                    }
                    
                }) ;
            }
        };
        directoryPath.setCellFactory(cellFactoryForMap);
        fileList.setCellFactory(cellFactoryForMap);
    }
    
    public AnchorPane getBasePane() {
        return root;
    }
    
    /**
     * Each File must be a listable folder, as its list() result feeds Arrays.asList. Names keep
     * the list's brackets with commas turned into line breaks: a.java and b.java give "[a.java"
     * and " b.java]".
     */
    public void setData(Collection<File> submissions) {
        ObservableList<Map> data = FXCollections.observableArrayList();
        for(File student : submissions) {
            Map<String, String> dataRow = new HashMap<>();
            String dirPath = student.getAbsolutePath();
            String files = Arrays.asList(student.list()).toString();
            files = files.replaceAll(",", "\n");
            dataRow.put(DIRECTORY_KEY, dirPath);
            dataRow.put(FILES_KEY, files);
            data.add(dataRow);
        }
        submissionList.setItems(data);
    }
    
    public void displayProgressIndicator() {
        submissionList.setVisible(false);
        progress.setVisible(true);
        progressLabel.setVisible(true);
        progress.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
    }
    
    public void endProgressIndicator() {
        progress.setVisible(false);
        progressLabel.setVisible(false);
        submissionList.setVisible(true);
        // The table is emptied after a run and stays blank until setData is called again.
        submissionList.setItems(null);
    }
}
