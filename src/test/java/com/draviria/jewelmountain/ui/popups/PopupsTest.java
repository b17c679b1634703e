package com.draviria.jewelmountain.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.backend.SerialExecutor;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The popups a new player meets in the town, one at a time, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	Player player = new Player();
	ServerSocket unreachable;

	@Before
	public void setUp() throws Exception {
		player.start();
	}

	@After
	public void tearDown() throws Exception {
		if (unreachable != null) unreachable.close();
		player.stop();
	}

	@Test
	public void theLevelUpPopupWaitsItsTurnThenShowsTheNewLevelAndItsReward() throws Exception {
		User.updateResourceCount(Resource.XP, 60);
		player.frames(300);
		assertNotNull(Player.shown("fue_intro_popup"));
		assertNull(Player.shown("xp_popup"));

		player.tap("fue_okay_button");
		assertNotNull(Player.shown("quest_intro_popup:fue_quest_1"));
		assertNull(Player.shown("xp_popup"));
		player.tap("quest_intro_next_button");
		player.frames(1500);

		Group levelUp = (Group) Player.shown("xp_popup");
		assertNotNull(levelUp);
		assertEquals("+2", Player.text(levelUp, "amountgold"));
		TextureAssetImage units = (TextureAssetImage) ((com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table) levelUp)
				.getCell("levelunitplace").getWidget();
		assertTrue(units.getAsset().toString().startsWith("ui/levelup_number/number2.png "));
		player.tap("close_button");
		assertNull(Player.shown("xp_popup"));
	}

	@Test
	public void settingsTurnMusicAndSoundOffAndOnAndBackClosesThePopupOrOffersToLeave() throws Exception {
		player.back();
		assertNotNull("back leaves the intro without a close button", Player.shown("fue_intro_popup"));
		player.tap("fue_okay_button");
		player.back();
		player.frames(1000);
		assertNull("back skips the quest dialog", Player.shown("quest_intro_popup:fue_quest_1"));

		player.back();
		assertNotNull(Player.shown("game_exit_popup"));
		player.back();
		assertNull(Player.shown("game_exit_popup"));

		player.tap("jmmenubutton");
		player.tap("hud_settings_button");
		Group settings = (Group) Player.shown("settings_popup");
		assertNotNull(settings);
		assertEquals("ON", Player.text(settings, "settingsbtnmusic"));
		player.tap("settings_music_button");
		assertEquals("OFF", Player.text(settings, "settingsbtnmusic"));
		assertFalse(UserGameSettings.getMusic());
		player.tap("settings_sound_button");
		assertEquals("OFF", Player.text(settings, "settingsbtnsound"));
		assertFalse(UserGameSettings.getSound());
		player.tap("settings_music_button");
		assertEquals("ON", Player.text(settings, "settingsbtnmusic"));
		assertTrue(UserGameSettings.getMusic());

		player.back();
		assertNull(Player.shown("settings_popup"));
		assertNull(Player.shown("game_exit_popup"));
	}

	/** Takes the server's port (waiting while another run holds it) and drops every connection unanswered. */
	static ServerSocket refuser() throws Exception {
		final ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		long end = System.currentTimeMillis() + 120000;
		while (!socket.isBound()) {
			try {
				socket.bind(new InetSocketAddress("localhost", GameServerStandIn.port()));
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(250);
			}
		}
		new Thread() {
			public void run() {
				try {
					while (true) socket.accept().close();
				} catch (Exception closed) {
				}
			}
		}.start();
		return socket;
	}

	@Test
	public void anUnreachableServerShowsTheConnectionErrorAndRetryResumesTheSync() throws Exception {
		player.tap("fue_okay_button");
		player.back();
		GameServerStandIn.stop();
		unreachable = refuser();
		User.updateResourceCount(Resource.XP, 60);
		long end = System.currentTimeMillis() + 20000;
		while (Player.shown("game_connection_error_popup") == null && System.currentTimeMillis() < end)
			player.frames(100);
		Group error = (Group) Player.shown("game_connection_error_popup");
		assertNotNull(error);
		assertEquals("RETRY", Player.text(error, "main_button"));

		unreachable.close();
		ServerTap.startStandIn();
		player.tap("connection_error_main_button");
		end = System.currentTimeMillis() + 20000;
		while ((Player.shown("game_connection_error_popup") != null || SerialExecutor.getExecutor().getPendingActions() > 0)
				&& System.currentTimeMillis() < end)
			player.frames(100);
		assertNull(Player.shown("game_connection_error_popup"));
		assertFalse(KiwiGame.networkMonitor.isConnectionError());
		assertEquals(0, SerialExecutor.getExecutor().getPendingActions());
	}
}
