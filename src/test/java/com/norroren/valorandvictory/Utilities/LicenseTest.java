/*
 * Checks which licence LicenseFactory picks, with the game refusing to run in both cases: the
 * Steam licence without serialreg.txt and the Slitherine licence with one. It also checks how
 * SerialRegFile reads sections and key=value lines, and how Version formats and packs a three-part
 * version string.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Utilities.License.LicenseFactory;
import com.norroren.valorandvictory.Utilities.License.SlitherineLicense;
import com.norroren.valorandvictory.Utilities.License.SteamLicense;
import com.norroren.valorandvictory.Utilities.Slitherine.SerialRegFile;
import com.norroren.valorandvictory.Utilities.Slitherine.Version;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LicenseTest {

	@BeforeAll
	static void start() {
		HeadlessGdx.start();
	}

	@Test
	void withoutSerialFileTheSteamLicenceIsRefused() {
		// Precondition: no serialreg.txt is present, so the factory falls back to the Steam
		// licence.
		assertFalse(Gdx.files.internal("serialreg.txt").exists());
		assertInstanceOf(SteamLicense.class, new LicenseFactory().getLicense());
		assertFalse(new ValorandVictoryGame().isValidGame());
	}

	@Test
	void aSerialTheRegistryCannotConfirmIsRefused() {
		FileHandle serial = Gdx.files.local("serialreg.txt");
		// Extra's value a=b shows that only the first '=' splits the key from the value.
		serial.writeString("[SerialNumber]\nSerial=ABCD-1234\nExtra=a=b\n\n[ProductVersion]\nX=1.2.3\n", false);
		try {
			SerialRegFile file = new SerialRegFile();
			assertEquals("ABCD-1234", file.getBaseGameSerialNumber());
			assertEquals("a=b", file.getSerialNumber("Extra"));
			// Every part after the first is zero-padded to two digits, so 1.2.3 becomes 1.02.03.
			assertEquals("1.02.03", file.getVersion().getVersion());
			assertInstanceOf(SlitherineLicense.class, new LicenseFactory().getLicense());
			assertFalse(new ValorandVictoryGame().isValidGame());
		} finally {
			// Deleting the file in finally stops it from changing which licence the other tests
			// get.
			serial.delete();
		}
	}

	@Test
	void versionTakesExactlyThreeNumbers() {
		// The parts pack as major*10000 + minor*100 + patch, so 1*10000 + 2*100 + 3 = 10203.
		assertEquals(10203, new Version("1.2.3").getVersionAsNumber());
		// Fewer than three parts, or a part that is not a number, gives 0.00.00 rather than
		// throwing.
		assertEquals("0.00.00", new Version("1.2").getVersion());
		assertEquals("0.00.00", new Version("1.x.3").getVersion());
	}
}
