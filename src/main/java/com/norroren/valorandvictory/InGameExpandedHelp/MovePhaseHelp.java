/*
 * Supplies the content of the move phase help pop-up by filling HelpTemplate's hooks: eight
 * bottom-menu icons, eight localized descriptions, and a two-column table that pairs each icon
 * with its text. setLayout only adds the fields that the two initialize methods create, so it
 * relies on them having run first.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class MovePhaseHelp extends HelpTemplate {

    /**
     * Each image pairs with the label in the same position of the next declaration, and setLayout
     * places each pair on one row in that order.
     */
    private Image exitMapImage, loadImage, assaultMoveImage, smokeImage, rotateLeftImage,
            reverseImage, rotateRightImage, LOSImage;

    private Label exitMapLabel, loadLabel, assaultMoveLabel, smokeLabel, rotateLeftLabel, reverseLabel,
    rotateRightLabel, LOSLabel;

    @Override
    public void initializeCustomImages() {
        // Keeps whatever images the template itself sets up before the move phase icons are added.
        super.initializeCustomImages();

        exitMapImage = new Image(AssetLoader.instance.bottomMenu.asset.get("exitmap"));
        loadImage = new Image(AssetLoader.instance.bottomMenu.asset.get("load"));
        assaultMoveImage = new Image(AssetLoader.instance.bottomMenu.asset.get("assault"));
        smokeImage = new Image(AssetLoader.instance.bottomMenu.asset.get("smoke"));
        rotateLeftImage = new Image(AssetLoader.instance.bottomMenu.asset.get("turnleft"));
        reverseImage = new Image(AssetLoader.instance.bottomMenu.asset.get("reverse"));
        rotateRightImage = new Image(AssetLoader.instance.bottomMenu.asset.get("turnright"));
        LOSImage = new Image(AssetLoader.instance.bottomMenu.asset.get("los"));

    }

    @Override
    public void initializeCustomLabels() {
        // Label keys do not always match the icon keys (assault versus assaulthelp, smoke versus
        // smokehelp2), so each key has to be looked up on its own.
        exitMapLabel = CustomUIElements.getInstance().createLabel("exitmap");
        loadLabel = CustomUIElements.getInstance().createLabel("load");
        assaultMoveLabel = CustomUIElements.getInstance().createLabel("assaulthelp");
        smokeLabel = CustomUIElements.getInstance().createLabel("smokehelp2");
        rotateLeftLabel = CustomUIElements.getInstance().createLabel("rotateLeft");
        reverseLabel = CustomUIElements.getInstance().createLabel("reverse");
        rotateRightLabel = CustomUIElements.getInstance().createLabel("rotateRight");
        LOSLabel = CustomUIElements.getInstance().createLabel("loshelp");
    }

    @Override
    public void setLayout() {

        // An empty first row fixes the column widths at 110 and 690, 800 in total, before any
        // content row is added.
        table.add().width(110f);
        table.add().width(690f);

        // Each content row gets 5 of padding, a 100-high icon in the narrow column and its label
        // left-aligned in the 690-wide column; adding a command means adding one more such row.
        table.row().pad(5f);
        table.add(exitMapImage).height(100f);
        table.add(exitMapLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(loadImage).height(100f);
        table.add(loadLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(assaultMoveImage).height(100f);
        table.add(assaultMoveLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(smokeImage).height(100f);
        table.add(smokeLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(rotateLeftImage).height(100f);
        table.add(rotateLeftLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(reverseImage).height(100f);
        table.add(reverseLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(rotateRightImage).height(100f);
        table.add(rotateRightLabel).width(690f).align(Align.left);
        table.row().pad(5f);
        table.add(LOSImage).height(100f);
        table.add(LOSLabel).width(690f).align(Align.left);


    }
}
