package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

/**
 * A draft scenario in the editor's save folder, listed by its title.
 */
public class Scenario {

	private String filePath;
	private String title;

	/**
	 * Reads the title from the draft file. Throws when the file is missing or is not a scenario.
	 */
	public Scenario(String filePath, String fileName) {
		this.filePath = filePath;
		XmlReader.Element root = new XmlReader().parse(Gdx.files.external(filePath));
		title = root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name").getAttribute("value");
		if (title.isEmpty()) title = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public String toString() {
		return title;
	}
}
