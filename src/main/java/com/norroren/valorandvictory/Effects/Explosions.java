package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.Color;

/**
 * An explosion on a hit vehicle or target. There is no explosion sheet, so the 8 by 5 smoke sheet
 * is played once, fast and tinted orange, after which the actor removes itself.
 */
public class Explosions extends GunSmoke {

    public Explosions() {
        // 40 frames at 0.03 s play over 1.2 seconds.
        super(0.03f, new Color(1f, 0.5f, 0.1f, 1f));
    }
}
