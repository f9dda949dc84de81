/*
 * Drives the main window: the user picks a language, a course, optional base files and a parent
 * folder of per-student folders, and submitting builds a ./moss command line and runs it through
 * Invoker on a worker thread. When the run returns, control goes back to the FX thread, which
 * reloads the history tree and shows the returned Comparison. displayPane holds one view at a
 * time, either the submission reviewer or the comparison viewer, each loaded from FXML once and
 * reused. The history tree groups stored comparisons by course number and assignment id, and
 * selecting a leaf opens that comparison.
 */
package moss.userinterface;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.stage.DirectoryChooser;

import moss.dataaccess.dao.CourseDao;
import moss.dataaccess.daoimpl.CourseDaoImpl;
import moss.invocation.Invoker;
import moss.model.Comparison;
import moss.model.Course;
import moss.util.DBUtil;

public class HomeScreenController implements Initializable {
    
    @FXML
    private ComboBox languageList;
    @FXML
    private ComboBox classList;
    @FXML
    private Button chooseBaseFile;
    @FXML
    private Button chooseByDirectory;
    @FXML
    private Button submitButton;
    @FXML
    private TextField basefileName;
    @FXML
    private TextField submissionDirectory;
    @FXML
    private TreeView oldSubmissions;
    @FXML
    private StackPane displayPane;
    
    private ComparisonViewerController compareViewer;
    /**
     * Created by displaySubmissionReviewer, which initialize calls, so the directory and submit
     * handlers find it already loaded.
     */
    private SubmissionReviewerController reviewer;
    /**
     * Set by pickByDirectoryHandler and passed to Invoker on submit; clearing the form does not
     * reset it.
     */
    private String assignmentName;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Display names only; craftSubmissionCommand lowercases the chosen one and renames C++, C#
        // and Visual Basic for the -l flag.
        languageList.setItems(
                FXCollections.observableArrayList(
                "C", "C++", "Java", "ML", "Python", "C#", "Javascript",
                "Visual Basic",  "Haskell", "Lisp", "Scheme", "Pascal", "Perl",
                "Matlab", "VHDL", "Verilog", "FORTRAN"
                ));
        classList.setItems(FXCollections.observableArrayList(
            "cs405","cs410","cs415","cs416","cs515","cs520","cs619",
            "cs620","cs671","cs712","cs720","cs721","cs735","cs770"
        ));
        
        chooseBaseFile.setTooltip(new Tooltip("Pick basefile(s)"));
        chooseByDirectory.setTooltip(new Tooltip("Choose PARENT directory of student submission directories"));
        TreeItem<String> root = new TreeItem("Old Submissions for "+System.getProperty("user.name"));
        root.setExpanded(true);
        oldSubmissions.setRoot(root);
        
        // Course and assignment nodes hold Strings, so only leaves whose value is a Comparison
        // open the viewer; a null new value, as when the selection is cleared, is ignored.
        oldSubmissions.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem>() {

            @Override
            public void changed(ObservableValue<? extends TreeItem> ov, TreeItem t, TreeItem t1) {
                if(t1 != null) {
                    Object val = t1.getValue();
                    if(val instanceof Comparison) {
                        Comparison c = (Comparison) val;
                        displayParsedResults(c);
                    }
                }
            }
        });
        initializeOldSubmissions(DBUtil.getSubmissions(null));
        // Showing the reviewer here also creates the reviewer controller that the handlers below
        // use.
        displaySubmissionReviewer();
    }
    
    @FXML
    private void submitToMossHandler(ActionEvent e) {
        // The && short-circuits, so the missing-information message appears only after the user
        // confirms.
        if(Dialogs.showConfirmationDialog("Are you sure you want to submit?") && noMissingInfo()) {
            // Built on the FX thread while the form still holds the user's choices, and final so
            // the worker thread can capture it.
            final ArrayList<String> mossCommand = craftSubmissionCommand();
            displaySubmissionReviewer();
            reviewer.displayProgressIndicator();
            // false only disables the inputs and keeps their values, so the worker can still read
            // the course selection and no second submission starts meanwhile.
            clearSubmissionElements(false);
            new Thread() {
                @Override public void run() {
                    Comparison c = Invoker.runScript(
                            mossCommand, 
                            assignmentName, 
                            (String)classList.getSelectionModel().getSelectedItem()
                    );
                    // Control changes are posted back to the FX thread, as JavaFX requires; the
                    // form is re-enabled and cleared, the history reloaded with the new run, then
                    // its result shown.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            reviewer.endProgressIndicator();
                            clearSubmissionElements(true);
                            initializeOldSubmissions(DBUtil.getSubmissions(null));
                            displayParsedResults(c);
                        }
                    });
                }
            }.start();
        }
    }
    
    @FXML
    private void basefileChooserHandler(ActionEvent e) {
        // A folder is picked and every entry directly inside it, subfolders included, becomes a
        // base file.
        DirectoryChooser fileChooser = new DirectoryChooser();
        fileChooser.setTitle("Set Basefile");
        File selectedDirectory = fileChooser.showDialog(null);
        // Existing text gets a ';' before each new path, so repeated picks build one list.
        // Example: "/a/x.c" plus a folder holding y.c gives "/a/x.c;/f/y.c".
        boolean firstEntry = basefileName.getText().isEmpty();
        if(selectedDirectory != null) {
            for(File f : selectedDirectory.listFiles()) {
                if(firstEntry) {
                    basefileName.appendText(f.getAbsolutePath());
                    firstEntry = false;
                } else {
                    basefileName.appendText(";"+f.getAbsolutePath());
                }
            }
        }
    }
    
    @FXML
    private void pickByDirectoryHandler(ActionEvent e) {
        DirectoryChooser d = new DirectoryChooser();
        d.setTitle("Choose Directory Containing Student Submissions");
        // Null means the dialog was cancelled; field, assignment name and table stay as they were.
        File directory = d.showDialog(null);
        if(directory != null) {
            submissionDirectory.setText(directory.getAbsolutePath());
            assignmentName = determineAssignmentName(directory);
            reviewer.setData(Arrays.asList(directory.listFiles()));
        }
    }
    
    /**
     * The first call loads ComparisonViewer.fxml; later calls only pass the new Comparison and
     * make the viewer's pane the single child of displayPane.
     */
    private void displayParsedResults(Comparison c) {
        if(compareViewer == null) {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("ComparisonViewer.fxml"));
            try {
                loader.load();
            } catch (IOException ex) {
                Logger.getLogger(HomeScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
            compareViewer = loader.getController();
        }
        compareViewer.setComparison(c);
        displayPane.getChildren().clear();
        displayPane.getChildren().add(compareViewer.getBasePane());
    }
    
    private void displaySubmissionReviewer() {
        if(reviewer == null) {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("SubmissionReviewer.fxml"));
            try {
                loader.load();
            } catch (IOException ex) {
                Logger.getLogger(HomeScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
            reviewer = loader.getController();
        }
        // Clearing first keeps exactly one view in displayPane, replacing any comparison shown.
        displayPane.getChildren().clear();
        displayPane.getChildren().add(reviewer.getBasePane());
    }
    
    /**
     * The tree is rebuilt from scratch on every call: course number, then assignment id, then one
     * leaf per Comparison. Each comparison's course is replaced by the row loaded by id. A comparison
     * whose course cannot be loaded is left out, and the loop goes on with the next.
     */
    private void initializeOldSubmissions(List<Comparison> subs) {
        // Maps course number to course node; HashMap iteration order, not the order of subs,
        // decides how courses appear under the root.
        HashMap<String, TreeItem> courses = new HashMap<>();
        // Old nodes are dropped so a reload does not duplicate entries.
        oldSubmissions.getRoot().getChildren().clear();
        for(Comparison c : subs) {
            Course course = null;
            try {
                CourseDao cdao = new CourseDaoImpl(DBUtil.getConnectionSource());
                course = cdao.queryForId(c.getCourse().getCourseId());
                c.setCourse(course);
            } catch (SQLException ex) {
                Logger.getLogger(HomeScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
            if(course == null) continue;
            String courseNo = course.getCourseNo();
            String assignment = c.getAssignmentId();
            TreeItem courseNode;
            if(!courses.containsKey(courseNo)) {
                TreeItem node = new TreeItem(courseNo);
                node.setExpanded(true);
                courses.put(courseNo, node);
                courseNode = node;
            } else {
                courseNode = courses.get(courseNo);
            }
            // Assignment nodes are found by scanning the course's children for an equal String.
            // Example: (cs410, A1), (cs410, A1), (cs410, A2) give cs410 with A1 holding two leaves
            // and A2 one.
            boolean found = false;
            for(Object child : courseNode.getChildren()) {
                    //tree un-typed
                if(!(child instanceof TreeItem)) continue;
                TreeItem childNode = (TreeItem) child;
                if(childNode.getValue().equals(assignment)) {
                    TreeItem individualAssignment = new TreeItem(c);
                    childNode.getChildren().add(individualAssignment);
                    found = true;
                    break;
                }
            }
            if(!found) {
                TreeItem assignmentNode = new TreeItem(assignment);
                TreeItem individualAssignment = new TreeItem(c);
                assignmentNode.getChildren().add(individualAssignment);
                courseNode.getChildren().add(assignmentNode);
            }
        }
        oldSubmissions.getRoot().getChildren().addAll(courses.values());
    }
    
    /**
     * Example: Java, base files a;b, and student dirs s1 and s2 give "./moss -d -ljava -ba -bb
     * /p/s1/x.java /p/s2/y.java". The language name is lowercased, and C++, C# and Visual Basic take
     * moss's names cc, csharp and vb.
     */
    private ArrayList<String> craftSubmissionCommand() {
        ArrayList<String> command = new ArrayList<>();
        
        command.add("./moss");
        command.add("-d");
        // The selection is non-null here because noMissingInfo checked the language first.
        command.add("-l"+languageList.getSelectionModel().getSelectedItem().toString().toLowerCase()
                .replace("c++", "cc").replace("c#", "csharp").replace("visual basic", "vb"));
        if(!basefileName.getText().isEmpty()) {
            for(String s : extractBasefile()) {
                command.add("-b"+s);
            }
        }
        addDirectoryList(command);
        
        return command;
    }
    
    /**
     * Splits on ';'; StringTokenizer drops empty tokens, so "a;;b;" yields only a and b.
     */
    private Collection<String> extractBasefile() {
        Collection<String> files = new ArrayList<>();
        
        String full = basefileName.getText();
        StringTokenizer tok = new StringTokenizer(full, ";");
        while(tok.hasMoreElements()) {
            files.add(tok.nextToken());
        }
        
        return files;
    }
    
    /**
     * Only plain files lying directly in each subfolder are added. Example: parent/s1/x.java is
     * added, parent/s1/lib/y.java and files in parent itself are not. Order follows listFiles.
     */
    private void addDirectoryList(ArrayList<String> command) {
        File parentDir = new File(submissionDirectory.getText());
        for(File f : parentDir.listFiles()) {
            if(f.isDirectory()) {
                for(File file : f.listFiles()) {
                    if(!file.isDirectory()) {
                        command.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }
    
    /**
     * Language, course and submission folder are required, base files are not; one message covers
     * any number of gaps.
     */
    private boolean noMissingInfo() {
        boolean retValue = true;
        if(languageList.getSelectionModel().isEmpty())
            retValue = false;
        if(submissionDirectory.getText().isEmpty())
            retValue = false;
        if(classList.getSelectionModel().isEmpty())
            retValue = false;
        if(!retValue)
            Dialogs.showMessageDialog("You must fill in all the information.");
        return retValue;
    }
    
    /**
     * true clears and re-enables every input for the next submission; false disables them
     * unchanged while a run is in progress.
     */
    private void clearSubmissionElements(boolean clear) {
        if(clear) {
            languageList.getSelectionModel().clearSelection();
            basefileName.clear();
            submissionDirectory.clear();
            classList.getSelectionModel().clearSelection();
        }
        languageList.setDisable(!clear);
        basefileName.setDisable(!clear);
        submissionDirectory.setDisable(!clear);
        classList.setDisable(!clear);
        chooseBaseFile.setDisable(!clear);
        chooseByDirectory.setDisable(!clear);
        submitButton.setDisable(!clear);
    }
    
    /**
     * Takes the first entry's name, splits it on '-', and returns the first two characters of the
     * first part that fully matches a digit, then P, L or '|', then one word character. Example:
     * "smith-3PA-x" gives "3P"; no match or no entries gives "Other".
     */
    private String determineAssignmentName(File dir) {
        //TODO: MAY HAVE TO CHANGE PATTERN
        File[] entries = dir.listFiles();
        if(entries == null || entries.length == 0)
            return "Other";
        String [] parts = entries[0].getName().split("-");
        for(String s : parts) {
            if(s.matches("[\\d][P|L][\\w]")) 
                return s.substring(0,s.length()-1);
        }
        return "Other";
    }
}
