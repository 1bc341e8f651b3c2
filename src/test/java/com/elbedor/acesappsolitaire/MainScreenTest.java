package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbedor.acesappsolitaire.activities.MainActivity;
import com.elbedor.acesappsolitaire.activities.TutorialActivity;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppDriver {

    @Test
    public void firstStartRegistersFetchesLevelsAndOpensTheTutorial() throws Exception {
        startServer();
        post("add_level", "{\"levelData\":\"" + deck("ca da sa ha", "c2 c3 c4 c5") + "\",\"solutionData\":\"D,D,M15,M25,M35,M45\",\"deviceUuid\":\"x\"}");

        MainActivity main = startMain();

        String deviceId = ConfigManager.getInstance().getStringValue(main, ConfigManager.Config.DEVICE_ID);
        assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
        assertEquals(TutorialActivity.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, DatabaseManager.getLastLevel(main));

        Button play = main.findViewById(R.id.btnPlay);
        assertEquals("Play level 1", play.getText().toString());
        assertTrue(play.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRandom).getVisibility());
        assertEquals("---", ((TextView) main.findViewById(R.id.txtLevelDesc)).getText().toString());

        // A second start keeps the device id.
        assertEquals(deviceId, ConfigManager.getInstance().getStringValue(startMain(), ConfigManager.Config.DEVICE_ID));
    }

    @Test
    public void withoutTheServerTheButtonsShowAndAConnectionErrorIsToasted() throws Exception {
        MainActivity main = startMain();

        Button play = main.findViewById(R.id.btnPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("Coming soon", play.getText().toString());
        assertTrue(!play.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRandom).getVisibility());
        assertEquals(main.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }
}
