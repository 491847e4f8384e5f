/*
 * Reads the official scenarios from the scenario folder on disk and caches them in memory by
 * category, so later requests reuse the list. getOfficialScenarios loads only while the cached
 * list is empty, then hands a new array to the callback before returning. User scenarios come back
 * as an empty array. Loading walks battle folders and then scenario folders, and parses the first
 * .dat file of each scenario folder as XML. It picks a localized title and introduction for the
 * language set in GamePreferences, falling back to the default elements when there is none. The
 * raw file text is kept as the scenario data.
 */
package com.norroren.valorandvictory.PBEM.repositories.scenarios;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.PBEM.models.Scenario;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.text.StringEscapeUtils;

public class ScenarioRepository implements IScenarioRepository {

    private static final String OFFICIAL_SCENARIO = "official";
    private static final String USER_SCENARIO = "user";

    /**
     * Maps a category key to its cached list. The constructor seeds both keys, so get returns a
     * list for them, and an empty list doubles as the not-yet-loaded marker.
     */
    private HashMap<String, List<Scenario>> loadedScenarios;

    public ScenarioRepository() {
        loadedScenarios = new HashMap<>();
        loadedScenarios.put(OFFICIAL_SCENARIO, new ArrayList<>());
        loadedScenarios.put(USER_SCENARIO, new ArrayList<>());
    }

    @Override
    public void getOfficialScenarios(String language, Consumer<Scenario[]> onResponse) {

        // An empty list counts as not loaded, so if the folder yields no scenarios, every call
        // scans the disk again.
        if (loadedScenarios.get(OFFICIAL_SCENARIO).isEmpty()) {
            loadOfficialScenarios(language);
        }

        // toArray returns a new array, so changing the array does not alter the cached list.
        onResponse.accept(loadedScenarios.get(OFFICIAL_SCENARIO).toArray(new Scenario[0]));
    }

    @Override
    public void getUserScenarios(String language, Consumer<Scenario[]> onResponse) {
        // User scenarios are not read from disk, and the callback receives an empty array straight
        // away.
        onResponse.accept(new Scenario[0]);
    }

    /**
     * Rebuilds the official list in place. Nothing changes if the folder is missing; otherwise the
     * list is cleared and refilled with one Scenario for each scenario folder that holds a .dat
     * file. An XML error in any file propagates out of this method, with the scenarios read so far
     * already in the list.
     */
    private void loadOfficialScenarios(String language) {

        // This is the cached list itself, so adding to it fills the cache directly and no put back
        // into the map is needed.
        List<Scenario> officialScenarioMap = this.loadedScenarios.get(OFFICIAL_SCENARIO);

        //Create the XML reader
        XmlReader reader = new XmlReader();

        //Generate filepath for the scenario folder
        File folder = GamePreferences.getScenariosLocation().file();

        //Only load if the folder exists
        if (folder.exists()) {

            //Clear the scenario list
            officialScenarioMap.clear();

            //Iterate through all the folders inside the scenario folder
            for (File battleFolder : folder.listFiles()) {

                // Skips plain files and the folder named exactly Tutorial; the name check is
                // case-sensitive.
                if (battleFolder.isDirectory() && !battleFolder.getName().equals("Tutorial")) {

                    //Iterate through all the scenario folders in each battlefield folder
                    for (File scenarioFolder : battleFolder.listFiles()) {

                        if (scenarioFolder.isDirectory()) {
                            // File.listFiles returns entries in no guaranteed order, so when a
                            // folder holds several .dat files, the one used may be any of them.
                            for (File file : scenarioFolder.listFiles()) {

                                //We only want the files that end with .dat as they store the scenarios
                                if (file.getPath().endsWith(".dat")) {

                                    //Create a handle for the file
                                    FileHandle handle = new FileHandle(file);

                                    //Create the root element
                                    XmlReader.Element root = reader.parse(handle);

                                    //Read the information about the scenario
                                    String title = "";
                                    String description = "";
                                    // Set by whichever localized block runs. It stays false when
                                    // the language has no block below or the file lacks that
                                    // language's introduction, and false selects the default
                                    // elements.
                                    boolean hasLanguageSupport = false;

                                    // The language is read from GamePreferences at load time.
                                    // Because results stay cached, a later language change does
                                    // not reload the titles in this instance.
                                    Language lang = Language.getLanguage(GamePreferences.getLanguage());

                                    // The check searches for introduction_de at any depth, while
                                    // the values are read from scenariodetails/description. The
                                    // title comes from the value attribute of name_de, and the
                                    // description from the text of introduction_de.
                                    if (lang.equals(Language.GERMAN) && root.hasChildRecursive("introduction_de")) {
                                        // unescapeXml turns XML entities still present in the
                                        // value, such as &amp;, into plain characters.
                                        title = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("name_de")
                                                        .getAttribute("value"));
                                        description = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("introduction_de")
                                                        .getText());
                                        hasLanguageSupport = true;
                                    }
                                    // Repeats the German pattern for Spanish with the suffix es;
                                    // the French, Russian and Chinese blocks below use fr, ru and
                                    // cn.
                                    if (lang.equals(Language.SPANISH) && root.hasChildRecursive("introduction_es")) {
                                        title = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("name_es")
                                                        .getAttribute("value"));
                                        description = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("introduction_es")
                                                        .getText());
                                        hasLanguageSupport = true;
                                    }
                                    if (lang.equals(Language.FRENCH) && root.hasChildRecursive("introduction_fr")) {
                                        title = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("name_fr")
                                                        .getAttribute("value"));
                                        description = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("introduction_fr")
                                                        .getText());
                                        hasLanguageSupport = true;
                                    }
                                    if (lang.equals(Language.RUSSIAN) && root.hasChildRecursive("introduction_ru")) {
                                        title = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("name_ru")
                                                        .getAttribute("value"));
                                        description = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("introduction_ru")
                                                        .getText());
                                        hasLanguageSupport = true;
                                    }
                                    if (lang.equals(Language.CHINESE) && root.hasChildRecursive("introduction_cn")) {
                                        title = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("name_cn")
                                                        .getAttribute("value"));
                                        description = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("introduction_cn")
                                                        .getText());
                                        hasLanguageSupport = true;
                                    }

                                    // Fallback for any language without a matching block or
                                    // localized introduction, using the name and introduction
                                    // elements with no suffix.
                                    if (!hasLanguageSupport) {
                                        title = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("name")
                                                        .getAttribute("value"));
                                        description = StringEscapeUtils.unescapeXml(
                                                root.getChildByName("scenariodetails")
                                                        .getChildByName("description")
                                                        .getChildByName("introduction")
                                                        .getText());
                                    }

                                    //Read the data string for the scenario
                                    String data = handle.readString();

                                    //Add the scenario to the scenario list
                                    officialScenarioMap.add(new Scenario(title, description, data));

                                    //We only need 1 file to retrieve the data string and no more
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
