/*
 * Fills the help table with three rows that pair the bottom-menu icons for rotating left, rotating
 * right and line of sight with their text labels. The template calls the two initialize hooks, and
 * setLayout places the fields they set, so it relies on them having run first.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class AdvancePhaseHelp extends HelpTemplate {

    private Image rotateLeftImage;
    private Image rotateRightImage;
    private Image LOSImage;
    private Label rotateLeftLabel;
    private Label rotateRightLabel;
    private Label LOSLabel;

    @Override
    public void initializeCustomImages() {
        // The super call keeps whatever images the template itself sets up, alongside these three.
        super.initializeCustomImages();
        rotateLeftImage = new Image(AssetLoader.instance.bottomMenu.asset.get("turnleft"));
        rotateRightImage = new Image(AssetLoader.instance.bottomMenu.asset.get("turnright"));
        LOSImage = new Image(AssetLoader.instance.bottomMenu.asset.get("los"));
    }

    @Override
    public void initializeCustomLabels() {
        rotateLeftLabel = CustomUIElements.getInstance().createLabel("rotateLeft");
        rotateRightLabel = CustomUIElements.getInstance().createLabel("rotateRight");
        LOSLabel = CustomUIElements.getInstance().createLabel("loshelp");
    }

    @Override
    public void setLayout() {
        // An empty first row sets the column widths to 110 and 690, so every icon lines up in the
        // narrow column and every label in the wide one.
        table.add().width(110);
        table.add().width(690);
        // Each following row pairs a 100-high icon with its left-aligned label.
        table.row().pad(5);
        table.add(rotateLeftImage).height(100);
        table.add(rotateLeftLabel).width(690).align(Align.left);

        table.row().pad(5);
        table.add(rotateRightImage).height(100);
        table.add(rotateRightLabel).width(690).align(Align.left);

        table.row().pad(5);
        table.add(LOSImage).height(100);
        table.add(LOSLabel).width(690).align(Align.left);
    }
}
