/*
 * Loads the home screen layout from FXML and shows it under a fixed window title; main hands
 * control to JavaFX, which then calls start.
 */
package moss;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the program: the home screen in the main window.
 */
public class Main extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        // The path resolves against this class's package, so the layout sits under
        // moss/userinterface.
        Parent home = FXMLLoader.load(getClass().getResource("userinterface/HomeScreen.fxml"));
        stage.setTitle("Moss Interface");
        stage.setScene(new Scene(home));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
