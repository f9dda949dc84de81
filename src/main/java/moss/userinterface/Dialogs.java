/*
 * Builds small modal JavaFX windows from scratch: a red serif message laid out in a centred row
 * with its buttons. Each method blocks in showAndWait until a button handler or the window's close
 * button closes the stage; the confirmation dialog then reads back a flag its Yes handler set.
 */
package moss.userinterface;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Provides dialogs and alerts for use with the user interface
 * 
 */
public class Dialogs {
    
    /**
     * Displays a confirmation dialog to the user
     * @param text Message to display
     * @return true if user selected Yes, false otherwise
     */
    public static boolean showConfirmationDialog(String text) {
        // Final holder that the anonymous handlers can write; 1 means Yes, and it stays 0 when No
        // is pressed or the window is closed another way.
        final SimpleIntegerProperty retVal = new SimpleIntegerProperty(0);
        Button yes = new Button("Yes");
        Button no = new Button("No");
        
        final Stage dialogStage = new Stage();
        
        Text t = new Text(text);
        t.setFont(Font.font("Serif", 16));

        // Paint.valueOf parses a colour name or web code into a Color.
        t.setFill(Paint.valueOf("RED"));
        
        yes.setOnAction(new EventHandler<ActionEvent>(){
            
            @Override public void handle(ActionEvent t) {
                retVal.set(1);
                dialogStage.close();
            }
        });
        
        no.setOnAction(new EventHandler<ActionEvent>(){
            
            @Override public void handle(ActionEvent t) {
                dialogStage.close();
            }
        });
        
        // Application-modal blocks input to the program's other windows; it must be set before the
        // stage is shown.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        
        Scene confirmDialogScene = new Scene(
                HBoxBuilder.create()
                    .children(t, yes, no)
                    .alignment(Pos.CENTER)
                    .padding(new Insets(10))
                    .spacing(20)
                    .build()                
        );
        
        dialogStage.setScene(confirmDialogScene);
        
        // Returns only after the stage closes, so the flag is settled by the next line; this must
        // run on the JavaFX application thread.
        dialogStage.showAndWait();
        
        return (retVal.get() == 1);
    }
    
    /**
     * Displays a message dialog to the user
     * @param msg Message to display
     */
    public static void showMessageDialog(String msg) {
        Button ok = new Button("OK");
        
        final Stage dialogStage = new Stage();
        
        Text t = new Text(msg);
        t.setFont(Font.font("Serif", 16));

        t.setFill(Paint.valueOf("RED"));
        
        ok.setOnAction(new EventHandler<ActionEvent>(){
            
            @Override public void handle(ActionEvent t) {
                dialogStage.close();
            }
        });
        
        // Same modal, blocking layout as the confirmation dialog, but with one OK button and no
        // result.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        
        Scene confirmDialogScene = new Scene(
                HBoxBuilder.create()
                    .children(t, ok)
                    .alignment(Pos.CENTER)
                    .padding(new Insets(10))
                    .spacing(20)
                    .build()                
        );
        
        dialogStage.setScene(confirmDialogScene);
        
        dialogStage.showAndWait();
        
    }
}
