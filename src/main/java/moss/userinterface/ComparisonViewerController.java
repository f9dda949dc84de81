package moss.userinterface;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;

import moss.dataaccess.daoimpl.MatchDaoImpl;
import moss.model.Comparison;
import moss.model.Match;
import moss.util.DBUtil;

/**
 * Controller for the source code comparison viewer.
 *
 */
public class ComparisonViewerController implements Initializable {

    /**
     * A reference to the root AnchorPane that will be used to display this GUI
     */
    @FXML
    private AnchorPane root;
    /**
     * TableView to display match results
     */
    @FXML
    private TableView matchList;

    /**
     * TableColumn to display the first student's name
     */
    @FXML
    private TableColumn studentOne;

    /**
     * TableColumn to display the second student's name
     */
    @FXML
    private TableColumn studentTwo;

    /**
     * TableColumn to display percentage of match for the first student
     */
    @FXML
    private TableColumn percentOne;

    /**
     * TableColumn to display percentage of match for the second student
     */
    @FXML
    private TableColumn percentTwo;

    /**
     * TableColumn to display the total number of lines matched
     */
    @FXML
    private TableColumn totalLines;

    /**
     * TableColumn to display the number of sections matched
     */
    @FXML
    private TableColumn sectionsMatched;

    /**
     * TabPane to hold the controls
     */
    @FXML
    private TabPane tabPane;
    
    /**
     * Default tab to hold the match list
     */
    @FXML
    private Tab defaultTab;

    /**
     * Initializes the TableView.
     *
     * @param url A url
     * @param rb A ResourceBundle
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory finds values by name, calling getPercentMatch1() and so on for each
        // Match. A name that matches no getter leaves the cells empty, so renaming a Match getter
        // must be mirrored here.
        percentOne.setCellValueFactory(new PropertyValueFactory<Match, Integer>("PercentMatch1"));
        percentTwo.setCellValueFactory(new PropertyValueFactory<Match, Integer>("PercentMatch2"));
        totalLines.setCellValueFactory(new PropertyValueFactory<Match, Integer>("linesMatch"));

        // These two read computed getters on Match, not stored columns.
        studentOne.setCellValueFactory(new PropertyValueFactory<Match, String>("studentOneName"));
        studentTwo.setCellValueFactory(new PropertyValueFactory<Match, String>("studentTwoName"));

        // Each row's count calls size() on the lazy section collection, which means one query per
        // row.
        sectionsMatched.setCellValueFactory(new PropertyValueFactory<Match, Integer>("numMatchSections"));
        //Sets the display of the match in the table to display when the user selects a row
        matchList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue ov, Object t, Object t1) {
                // The new value is null when the selection is cleared, and displayMatch ignores
                // that.
                displayMatch((Match) t1);
            }
        });
        
        // Every tab shows a close button, including the default results tab.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);
    }

    /**
     * Searches for all match records for the given comparison and initializes
     * the TableView.
     *
     * @param c Comparison object to display
     */
    public void setComparison(Comparison c) {
        // A null comparison leaves the table and the tab title unchanged.
        if (c != null) {
            // Stays empty when the query fails, so the table shows no rows.
            List<Match> matches = new ArrayList<>();
            try {
                MatchDaoImpl matchData = new MatchDaoImpl(DBUtil.getConnectionSource());
                matches = matchData.getMatchByComparison(c);

            } catch (SQLException ex) {
                Logger.getLogger(ComparisonViewerController.class.getName()).log(Level.SEVERE, null, ex);
            }

            matchList.setItems(FXCollections.observableList(matches));
            
            // The comparison's course must be loaded, because the title reads its course number.
            defaultTab.setText("Results for " + c.getCourse().getCourseNo() + ": " + c.getAssignmentId());
        }
    }
    
    /**
     * Returns a reference to the root AnchorPane
     */
    public AnchorPane getBasePane() {
        return root;
    }
    
    /**
     * Displays the match in a new tab
     * @param m Match to display details for
     */
    private void displayMatch(Match m) {
            // Reselecting a match that already has an open tab opens nothing new.
            if (m != null && !checkDuplicateTab(m)) {
                Tab matchTab = new Tab();
                FXMLLoader loader = new FXMLLoader(getClass().getResource("MatchViewer.fxml"));
                try {
                    loader.load();
                } catch (IOException ex) {
                    Logger.getLogger(HomeScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                MatchViewerController matchViewer = loader.getController();
                matchViewer.setMatch(m);
                
                matchTab.setContent(matchViewer.getBasePane());
                matchTab.setText("Match: " + Integer.toString(m.getMatchId()));
                // checkDuplicateTab compares against this stored Match.
                matchTab.setUserData(m);
                
                tabPane.getTabs().add(matchTab);
            }
        }
    
    /**
     * Match does not override equals, so this compares references: only the same Match instance
     * counts as a duplicate. Tabs without user data, such as the default tab, never match.
     */
    private boolean checkDuplicateTab(Match m) {
        boolean isDuplicate = false;
        
        for (Tab t : tabPane.getTabs()) {
            Match displayedMatch = (Match)t.getUserData();
            if (m.equals(displayedMatch)) {
                isDuplicate = true;
                break;
            }
        }
        
        return isDuplicate;
    }
}
