/*
 * Builds the fire phase help panel with two rows, smoke and then line of sight. Each row is a
 * bottom-menu icon 100 pixels high beside a left-aligned label 690 wide. The line-of-sight row
 * uses the same "los" image key and "loshelp" label key as the command and defensive fire panels.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class FirePhaseHelp extends HelpTemplate {

  private Image smokeImage;
  private Image LOSImage;

  private Label smokeLabel;
  private Label LOSLabel;

  @Override
  public void initializeCustomImages(){
    super.initializeCustomImages();
    smokeImage = new Image(AssetLoader.instance.bottomMenu.asset.get("smoke"));
    LOSImage = new Image(AssetLoader.instance.bottomMenu.asset.get("los"));
  }

  @Override
  public void initializeCustomLabels(){
    smokeLabel = CustomUIElements.getInstance().createLabel("smokehelp");
    LOSLabel = CustomUIElements.getInstance().createLabel("loshelp");
  }

  @Override
  public void setLayout(){
    // Spacer cells set the 110 and 690 column widths that the rows below use.
    table.add().width(110);
    table.add().width(690);
    table.row().pad(5);

    table.add(smokeImage).height(100);
    table.add(smokeLabel).width(690).align(Align.left);
    table.row().pad(5);


    table.add(LOSImage).height(100);
    table.add(LOSLabel).width(690).align(Align.left);
  }
}
