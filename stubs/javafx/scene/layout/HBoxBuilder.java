/*
 * Stand-in for javafx.scene.layout.HBoxBuilder, which JavaFX dropped after version 8 and no
 * registry serves. It builds an HBox with just the calls Dialogs makes.
 */
package javafx.scene.layout;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;

public class HBoxBuilder {

    private final HBox box = new HBox();

    public static HBoxBuilder create() {
        return new HBoxBuilder();
    }

    public HBoxBuilder children(Node... children) {
        box.getChildren().addAll(children);
        return this;
    }

    public HBoxBuilder alignment(Pos alignment) {
        box.setAlignment(alignment);
        return this;
    }

    public HBoxBuilder padding(Insets padding) {
        box.setPadding(padding);
        return this;
    }

    public HBoxBuilder spacing(double spacing) {
        box.setSpacing(spacing);
        return this;
    }

    public HBox build() {
        return box;
    }
}
