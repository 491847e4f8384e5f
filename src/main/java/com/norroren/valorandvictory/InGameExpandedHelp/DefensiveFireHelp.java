/*
 * Builds the defensive fire help panel, which has a single row: the line-of-sight icon from the
 * bottom-menu assets beside its "loshelp" label, laid out in HelpTemplate's inner table.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class DefensiveFireHelp extends HelpTemplate {

  private Image LOSImage;
  private Label LOSLabel;

  @Override
  public void initializeCustomImages(){
    super.initializeCustomImages();
    LOSImage = new Image(AssetLoader.instance.bottomMenu.asset.get("los"));
  }

  @Override
  public void initializeCustomLabels(){
    LOSLabel = CustomUIElements.getInstance().createLabel("loshelp");
  }

  @Override
  public void setLayout(){
    // Empty spacer cells fix the icon column at 110 and the text column at 690 before the single
    // content row.
    table.add().width(110);
    table.add().width(690);
    table.row().pad(5);

    table.add(LOSImage).height(100);
    table.add(LOSLabel).width(690).align(Align.left);
  }
}
