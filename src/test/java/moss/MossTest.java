/*
 * Drives the program end to end: a one-time setup writes three submissions and a base file into a
 * temporary directory, runs stubs/moss through Invoker and starts JavaFX. Each test reads that
 * stored run back through the data access classes, DataAccess or the loaded FXML screens. Work on
 * JavaFX nodes goes through fx, which runs a job on the JavaFX thread and waits for its result,
 * and dialogs are answered by pressInDialog polling the open windows. All tests share one
 * database, so a count checked in one test must allow for rows another test may add.
 */
package moss;

import static org.junit.jupiter.api.Assertions.*;

import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcPooledConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.lang.reflect.Method;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import moss.dataaccess.daoimpl.ComparisonDaoImpl;
import moss.dataaccess.daoimpl.MatchDaoImpl;
import moss.dataaccess.daoimpl.MatchSectionDaoImpl;
import moss.invocation.Invoker;
import moss.model.Comparison;
import moss.model.Course_Student;
import moss.model.File;
import moss.model.Match;
import moss.model.MatchSection;
import moss.presentation.DataAccess;
import moss.userinterface.HomeScreenController;
import moss.userinterface.MatchSectionViewerController;
import moss.userinterface.SubmissionReviewerController;
import moss.util.DBUtil;
import moss.util.Pair;

/**
 * Runs the jobs through the program's own classes, with stubs/moss standing in for moss, on a
 * fresh MossInterface.db in the working directory.
 */
class MossTest {

    /**
     * A static temporary directory is shared by the whole class, so the files written in submit
     * last for every test.
     */
    @TempDir
    static Path parent;
    /**
     * Full paths of the two Java files, compared with stored file paths and with the headers of
     * match content.
     */
    static String smith;
    static String jones;
    /**
     * The comparison stored by the setup; if Invoker returned null, the tests that read it fail
     * with a NullPointerException.
     */
    static Comparison run;

    @BeforeAll
    static void submit() throws Exception {
        // Removes a database left from an earlier run, so the only course, students and runs are
        // the ones these tests store.
        Files.deleteIfExists(Path.of("MossInterface.db"));
        // Smith has seven lines; jones adds a comment line first and "int c = 3;" in the middle,
        // so the matching lines shift: smith 1-3 pairs with jones 2-4, and smith 4-7 with jones
        // 6-9.
        smith = write("smith-3P1/Main.java", "public class Main {", "    public static void main(String[] args) {",
                "        int a = 1;", "        int b = 2;", "        System.out.println(a + b);", "    }", "}");
        jones = write("jones-3P1/Main.java", "// jones", "public class Main {", "    public static void main(String[] args) {",
                "        int a = 1;", "        int c = 3;", "        int b = 2;", "        System.out.println(a + b);", "    }", "}");
        // The first test expects a single match, so this Python file pairs with neither Java file;
        // the reviewer test lists its folder.
        write("lee-3P1/main.py", "print(1)", "print(2)", "print(3)");
        // Passed with -b; Invoker stores each such argument as a base file of the run.
        String base = write("base/Base.java", "// given");
        // studentId cuts a directory such as smith-3P1 at its first '-', giving the id smith.
        run = Invoker.runScript(List.of("stubs/moss", "-d", "-ljava", "-b" + base, smith, jones,
                parent.resolve("lee-3P1/main.py").toString()), "3P", "cs999");
        // Platform.startup throws IllegalStateException when the JavaFX runtime is already up,
        // which is harmless here.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
            // already running
        }
        // Keeps the JavaFX runtime alive after the last window closes, so later tests can still
        // run jobs on it.
        Platform.setImplicitExit(false);
    }

    /**
     * Creates any missing directories, writes each line followed by a line separator, and returns
     * the file's path under the temporary directory.
     */
    static String write(String name, String... lines) throws Exception {
        Path file = parent.resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, List.of(lines));
        return file.toString();
    }

    /**
     * Errors thrown on the JavaFX thread, assertion failures included, complete the future
     * exceptionally, so get rethrows them and the test fails; after 20 seconds it throws
     * TimeoutException instead of hanging.
     */
    static <T> T fx(Callable<T> job) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(job.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Returns null when no node has that id; the unchecked cast means a node of another type fails
     * with ClassCastException only where the caller assigns it.
     */
    static <T extends Node> T find(Parent root, String id) {
        @SuppressWarnings("unchecked")
        T node = (T) root.lookup("#" + id);
        return node;
    }

    @Test
    void invokerStoresTheStandInsResults() throws Exception {
        assertEquals("cs999", run.getCourse().getCourseNo());
        assertEquals(System.getProperty("user.name"), run.getUsername());
        List<Match> matches = new MatchDaoImpl(DBUtil.getConnectionSource()).getMatchByComparison(run);
        assertEquals(1, matches.size());
        Match m = matches.get(0);
        // "smith, " fits Invoker creating each student with the id as last name and an empty first
        // name.
        assertEquals("smith, ", m.getStudentOneName());
        assertEquals("jones, ", m.getStudentTwoName());
        // Smith has 100 because all seven of its lines match; jones has 77 because 7 of its 9
        // lines match, with the fraction dropped.
        assertEquals(100, m.getPercentMatch1());
        assertEquals(77, m.getPercentMatch2());
        assertEquals(7, m.getLinesMatch());
        // The stored path is the submission directory with a trailing '/', not the file inside it.
        assertEquals(parent.resolve("smith-3P1") + "/", m.getPath1());

        List<MatchSection> sections = new MatchSectionDaoImpl(DBUtil.getConnectionSource())
                .getMatchSectionByMatchId(m.getMatchId());
        List<String> got = new ArrayList<>();
        for (MatchSection s : sections) {
            got.add(s.getSequence() + " " + s.getStudentId() + " " + s.getStart() + "-" + s.getEnd() + " "
                    + s.getFile().getPath() + " " + s.getFile().getOwner().getLastname());
        }
        // Sequence 0 pairs the first ranges and sequence 1 the second; each owner is the student
        // whose side named the file.
        assertEquals(List.of("0 smith 1-3 " + smith + " smith", "0 jones 2-4 " + jones + " jones",
                "1 smith 4-7 " + smith + " smith", "1 jones 6-9 " + jones + " jones"), got);

        // Exactly one, because only the setup's command has a -b argument.
        List<File> bases = DaoManager.createDao(DBUtil.getConnectionSource(), File.class).queryForEq("IsBasefile", true);
        assertEquals(1, bases.size());
        assertTrue(bases.get(0).getPath().endsWith("base/Base.java"));

        // A second run in the course reuses the course and the students, linked once.
        Comparison again = Invoker.runScript(List.of("stubs/moss", "-d", "-ljava", smith, jones), "3P", "cs999");
        // Invoker looks up the course by CourseNo before creating one, so the second run reuses
        // the first run's course.
        assertEquals(run.getCourse().getCourseId(), again.getCourse().getCourseId());
        // Two links, one each for smith and jones; lee appears in no match, so it gets no student
        // and no link.
        assertEquals(2, DaoManager.createDao(DBUtil.getConnectionSource(), Course_Student.class).countOf());
    }

    @Test
    void invokerStoresNothingWithoutMoss() throws Exception {
        ComparisonDaoImpl comparisons = new ComparisonDaoImpl(DBUtil.getConnectionSource());
        long before = comparisons.countOf();
        // A path that does not exist makes ProcessBuilder.start throw IOException, so runScript
        // returns null.
        assertNull(Invoker.runScript(List.of(parent.resolve("no-moss").toString()), "3P", "cs999"));
        // runs, but prints no URL
        assertNull(Invoker.runScript(List.of("echo", "no results"), "3P", "cs999"));
        // An unchanged count shows that neither failed call stored a comparison.
        assertEquals(before, comparisons.countOf());
    }

    @Test
    void matchContentPairsEachSequenceWithBothHeaders() throws Exception {
        Match m = new MatchDaoImpl(DBUtil.getConnectionSource()).getMatchByComparison(run).get(0);
        List<Pair<String, String>> pairs = DataAccess.getMatchContent(m.getMatchId());
        // Two pairs, one per sequence, each side starting with ">>>> ", the file path and a
        // newline.
        assertEquals(2, pairs.size());
        assertEquals(">>>> " + smith + "\npublic class Main {\n    public static void main(String[] args) {\n"
                + "        int a = 1;\n", pairs.get(0).getFirst());
        assertTrue(pairs.get(0).getSecond().startsWith(">>>> " + jones + "\npublic class Main {"));
        assertTrue(pairs.get(1).getFirst().startsWith(">>>> " + smith + "\n        int b = 2;"));
        assertTrue(pairs.get(1).getSecond().startsWith(">>>> " + jones + "\n        int b = 2;"));
    }

    @Test
    void execSQLQueriesTheDatabase() throws Exception {
        DBUtil.getConnectionSource();
        // One matching row, returned as its value followed by a newline.
        assertEquals("cs999\n", DBUtil.execSQL("SELECT CourseNo FROM course WHERE CourseNo = 'cs999';"));
    }

    @Test
    void homeScreenBrowsesStoredRuns() throws Exception {
        // Starts the program on a new Stage on the JavaFX thread and returns the root of the scene
        // it shows.
        Parent home = fx(() -> {
            Stage stage = new Stage();
            new Main().start(stage);
            return stage.getScene().getRoot();
        });
        assertFalse(((ComboBox<?>) find(home, "languageList")).getItems().isEmpty());
        assertFalse(((ComboBox<?>) find(home, "classList")).getItems().isEmpty());
        TreeView<Object> tree = find(home, "oldSubmissions");
        // cs999 is the first course because it is the only course stored in this database.
        TreeItem<Object> course = tree.getRoot().getChildren().get(0);
        assertEquals("cs999", course.getValue());
        TreeItem<Object> assignment = course.getChildren().get(0);
        assertEquals("3P", assignment.getValue());
        TableView<Match> matches = fx(() -> {
            assignment.setExpanded(true);
            tree.getSelectionModel().select(assignment.getChildren().get(0));
            home.applyCss();
            return find(home, "matchList");
        });
        assertEquals("smith, ", matches.getItems().get(0).getStudentOneName());
        // Four sections: two sequences with two sides each.
        assertEquals(4, matches.getItems().get(0).getNumMatchSections());

        VBox sections = fx(() -> {
            matches.getSelectionModel().select(0);
            TabPane tabs = find(home, "tabPane");
            assertEquals(2, tabs.getTabs().size());
            tabs.getSelectionModel().select(1);
            home.applyCss();
            return find((Parent) tabs.getTabs().get(1).getContent(), "sectionList");
        });
        // One child per sequence; the second child shows sequence 1.
        assertEquals(2, sections.getChildren().size());
        Text left = find((Parent) sections.getChildren().get(1), "left");
        Text right = find((Parent) sections.getChildren().get(1), "right");
        assertTrue(left.getText().startsWith("        int b = 2;\n"));
        assertEquals(left.getText(), right.getText());

        // a bare file name has no '/' to cut the directory at
        FXMLLoader loader = new FXMLLoader(Main.class.getResource("userinterface/MatchSectionViewer.fxml"));
        fx(loader::load);
        MatchSectionViewerController viewer = loader.getController();
        viewer.setMatchSections(List.of(new MatchSection(null, new File("pom.xml", false), "x", 1, 1, 0)));
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", ((Text) find(viewer.getBasePane(), "left")).getText());
    }

    @Test
    void submitCommandUsesMossLanguageNames() throws Exception {
        FXMLLoader loader = new FXMLLoader(Main.class.getResource("userinterface/HomeScreen.fxml"));
        Parent home = fx(loader::load);
        // The selection must change on the JavaFX thread, so it goes through fx.
        fx(() -> {
            ((ComboBox<String>) find(home, "languageList")).getSelectionModel().select("C++");
            return null;
        });
        // setAccessible lets the test call the method whatever its access.
        Method craft = HomeScreenController.class.getDeclaredMethod("craftSubmissionCommand");
        craft.setAccessible(true);
        ((TextField) find(home, "submissionDirectory")).setText(parent.toString());
        List<?> command = (List<?>) craft.invoke(loader.getController());
        // The language flag is the third element, as in the setup's command; the "C++" entry
        // becomes moss's cc.
        assertEquals("-lcc", command.get(2));
    }

    @Test
    void everyPooledConnectionEnforcesForeignKeys() throws Exception {
        JdbcPooledConnectionSource source = DBUtil.getConnectionSource();
        // Holding one connection while asking for another makes the pool hand out a second one, so
        // the check covers more than the first connection opened.
        DatabaseConnection held = source.getReadWriteConnection("Match");
        DatabaseConnection other = source.getReadWriteConnection("Match");
        try {
            assertNotSame(held, other);
            // SQLite answers 1 when foreign keys are enforced on that connection.
            assertEquals(1, other.queryForLong("PRAGMA foreign_keys"));
        } finally {
            // Released in finally, so the pool gets both connections back even when an assertion
            // fails.
            source.releaseConnection(held);
            source.releaseConnection(other);
        }
    }

    @Test
    void reviewerListsEachStudentFolder() throws Exception {
        FXMLLoader loader = new FXMLLoader(Main.class.getResource("userinterface/SubmissionReviewer.fxml"));
        fx(loader::load);
        SubmissionReviewerController reviewer = loader.getController();
        reviewer.setData(List.of(parent.resolve("lee-3P1").toFile()));
        TableView<Map<?, ?>> table = find(reviewer.getBasePane(), "submissionList");
        // DIR holds the folder's path; FILES holds its file names in a list's printed form.
        assertEquals(parent.resolve("lee-3P1").toString(), table.getItems().get(0).get("DIR"));
        assertEquals("[main.py]", table.getItems().get(0).get("FILES"));
    }

    @Test
    void submitWithMissingFieldShowsMessage() throws Exception {
        Parent home = fx(() -> FXMLLoader.load(Main.class.getResource("userinterface/HomeScreen.fxml")));
        Button submit = find(home, "submitButton");
        // The click is queued without waiting, so the test thread is free to answer the dialog it
        // opens.
        Platform.runLater(submit::fire);
        pressInDialog("Yes");
        // After "Yes", an empty form leads to a second dialog with this message and an OK button.
        assertEquals("You must fill in all the information.", pressInDialog("OK"));
    }

    /**
     * Waits for the dialog that holds the button, presses it, and returns the dialog's message.
     */
    static String pressInDialog(String label) throws Exception {
        // Polls up to 100 times, 100 ms apart, so a dialog has roughly ten seconds to appear.
        for (int tries = 0; tries < 100; tries++) {
            String text = fx(() -> {
                for (Window w : Window.getWindows()) {
                    for (Node n : w.getScene().getRoot().getChildrenUnmodifiable()) {
                        if (n instanceof Button && ((Button) n).getText().equals(label)) {
                            // The press is queued instead of run here, so the scan returns its
                            // text before any handler of the press runs.
                            Platform.runLater(((Button) n)::fire);
                            // The message is taken from the dialog root's first child, which must
                            // be a Text.
                            return ((Text) w.getScene().getRoot().getChildrenUnmodifiable().get(0)).getText();
                        }
                    }
                }
                // No open window has the button yet, so the loop sleeps and tries again.
                return null;
            });
            if (text != null) {
                return text;
            }
            Thread.sleep(100);
        }
        // Reached only after every try finds no window with a button of that label.
        throw new AssertionError("no dialog with " + label);
    }
}
