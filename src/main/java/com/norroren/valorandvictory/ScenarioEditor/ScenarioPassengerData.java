/*
 * Holds the passengers and towed gun of one carrier in the scenario editor and writes them out as
 * an XML fragment. There are up to two leader and squad pairs, and each squad can carry a support
 * weapon, plus one towed gun. Each slot keeps an ID string for saving and an Image for display.
 * save() emits one passenger element per filled slot, in the order leader, squad, leader 2, squad
 * 2. It adds a towed block after the passengers only when a gun is set.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ScenarioPassengerData
	{
	private String gunID;
	private String leaderID;
	private String squadID;
	/**
	 * The weapon IDs start at "0", the value hasWeapon and hasWeapon2 read as no weapon, so a
	 * squad saved without a weapon writes supportweaponID "0".
	 */
	private String weaponID = "0";
	private String leader2ID;
	private String squad2ID;
	private String weapon2ID = "0";
	/**
	 * The Image fields are only stored and returned here; save writes IDs alone.
	 */
	private Image leaderImage;
	private Image squadImage;
	private Image weaponImage;
	private Image leader2Image;
	private Image squad2Image;
	private Image weapon2Image;
	private Image gunImage;

	/**
	 * Builds the fragment by string concatenation, with tab indentation that starts three levels
	 * deep to nest inside the caller's document. Example: with only leaderID "12" and gunID "40"
	 * set, it gives a passengers block holding one passenger with unitID 12 and supportweaponID 0,
	 * then a towed block with unitID 40.
	 */
	public String save()
		{
		String saveGame = "\t\t\t<passengers>\n";
		if (hasLeader())
			{
			saveGame += "\t\t\t\t<passenger>\n";
			saveGame += "\t\t\t\t\t<unitID value=\"" + leaderID + "\"/>\n";
			// Leaders get no support weapon here, so their supportweaponID is always written as
			// "0".
			saveGame += "\t\t\t\t\t<supportweaponID value=\"" + "0" + "\"/>\n";
			saveGame += "\t\t\t\t</passenger>\n";
			}
		if (hasSquad())
			{
			saveGame += "\t\t\t\t<passenger>\n";
			saveGame += "\t\t\t\t\t<unitID value=\"" + squadID + "\"/>\n";
			// The squad's weaponID is written whatever hasWeapon returns; with the default it is
			// "0".
			saveGame += "\t\t\t\t\t<supportweaponID value=\"" + weaponID + "\"/>\n";
			saveGame += "\t\t\t\t</passenger>\n";
			}
		if (hasLeader2())
			{
			saveGame += "\t\t\t\t<passenger>\n";
			saveGame += "\t\t\t\t\t<unitID value=\"" + leader2ID + "\"/>\n";
			saveGame += "\t\t\t\t\t<supportweaponID value=\"" + "0" + "\"/>\n";
			saveGame += "\t\t\t\t</passenger>\n";
			}
		if (hasSquad2())
			{
			saveGame += "\t\t\t\t<passenger>\n";
			saveGame += "\t\t\t\t\t<unitID value=\"" + squad2ID + "\"/>\n";
			saveGame += "\t\t\t\t\t<supportweaponID value=\"" + weapon2ID + "\"/>\n";
			saveGame += "\t\t\t\t</passenger>\n";
			}
		// The passengers element is always opened and closed, so with no slot filled the output
		// still holds an empty passengers block; towed appears only for a gun.
		saveGame += "\t\t\t</passengers>\n";
		if (hasGun())
			{
			saveGame += "\t\t\t<towed>\n";
			saveGame += "\t\t\t\t<unitID value=\"" + gunID + "\"/>\n";
			saveGame += "\t\t\t</towed>\n";
			}
		return saveGame;
		}
	public String getGunID()
		{
		return gunID;
		}
	public void setGunID(String gunID)
		{
		this.gunID = gunID;
		}
	public boolean hasGun()
		{
		// A null, empty or whitespace-only ID counts as no gun; the leader and squad checks below
		// use the same rule.
		return gunID != null && !gunID.trim().isEmpty();
		}
	public String getLeaderID()
		{
		return leaderID;
		}
	public void setLeaderID(String leaderID)
		{
		this.leaderID = leaderID;
		}
	public boolean hasLeader()
		{
		return leaderID != null && !leaderID.trim().isEmpty();
		}
	public String getSquadID()
		{
		return squadID;
		}
	public void setSquadID(String squadID)
		{
		this.squadID = squadID;
		}
	public boolean hasSquad()
		{
		return squadID != null && !squadID.trim().isEmpty();
		}
	public String getWeaponID()
		{
		return weaponID;
		}
	public void setWeaponID(String weaponID)
		{
		this.weaponID = weaponID;
		}
	public boolean hasWeapon()
		{
		// Unlike the unit slots, a weapon counts as absent only when it is null or exactly "0"; a
		// blank string counts as a weapon.
		return weaponID != null && !weaponID.equals("0");
		}
	public String getLeader2ID()
		{
		return leader2ID;
		}
	public void setLeader2ID(String leader2ID)
		{
		this.leader2ID = leader2ID;
		}
	public boolean hasLeader2()
		{
		return leader2ID != null && !leader2ID.trim().isEmpty();
		}
	public String getSquad2ID()
		{
		return squad2ID;
		}
	public void setSquad2ID(String squad2ID)
		{
		this.squad2ID = squad2ID;
		}
	public boolean hasSquad2()
		{
		return squad2ID != null && !squad2ID.trim().isEmpty();
		}
	public String getWeapon2ID()
		{
		return weapon2ID;
		}
	public void setWeapon2ID(String weapon2ID)
		{
		this.weapon2ID = weapon2ID;
		}
	public boolean hasWeapon2()
		{
		return weapon2ID != null && !weapon2ID.equals("0");
		}
	public Image getLeaderImage()
		{
		return leaderImage;
		}
	public void setLeaderImage(Image leaderImage)
		{
		this.leaderImage = leaderImage;
		}
	public Image getLeader2Image()
		{
		return leader2Image;
		}
	public void setLeader2Image(Image leader2Image)
		{
		this.leader2Image = leader2Image;
		}
	public Image getSquadImage()
		{
		return squadImage;
		}
	public void setSquadImage(Image squadImage)
		{
		this.squadImage = squadImage;
		}
	public Image getWeaponImage()
		{
		return weaponImage;
		}
	public void setWeaponImage(Image weaponImage)
		{
		this.weaponImage = weaponImage;
		}
	public Image getSquad2Image()
		{
		return squad2Image;
		}
	public void setSquad2Image(Image squad2Image)
		{
		this.squad2Image = squad2Image;
		}
	public Image getWeapon2Image()
		{
		return weapon2Image;
		}
	public void setWeapon2Image(Image weapon2Image)
		{
		this.weapon2Image = weapon2Image;
		}
	public Image getGunImage()
		{
		return gunImage;
		}
	public void setGunImage(Image gunImage)
		{
		this.gunImage = gunImage;
		}
	}
