package com.norroren.valorandvictory.UI.UIAssets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;

/**
 * Description: Class SmokeButton that extends Button. It is used to display in the screen a smoke button in the
 *              scenario with the value it receives.
 */
public class SmokeButton extends Button {

    public SmokeButton() {
        // Starts with the image for a value of 0.
        updateButton(0);
    }

    /** Update the button image with the new value it receives. */
    public void updateButton(int value) {

        // Clamps the value to 0..10. For example, 15 shows "smoke10" and -3 shows "smoke0". The
        // atlas needs smoke0..smoke10, each with "pressed" and "disabled" variants.
        if (value > 9) {
            value = 10;
        }
        else if (value < 0) {
            value = 0;
        }

        ButtonStyle buttonStyle = new ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.smokeButton.asset.get("smoke" + value)));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.smokeButton.asset.get("smoke" + value + "pressed")));
        // A checked button shows the pressed image.
        buttonStyle.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.smokeButton.asset.get("smoke" + value + "pressed")));
        buttonStyle.disabled = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.smokeButton.asset.get("smoke" + value + "disabled")));

        // A new style replaces the old one on every update.
        this.setStyle(buttonStyle);
    }

    /** Set the button to be enabled or disabled. */
    @Override
    public void setDisabled(boolean disable) {
        super.setDisabled(disable);
    }
}
