/*
 * Answering the sound question with right soft must reach screen 23 with SoundPlayer's static mode
 * and volume at 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void answeringNoToTheSoundQuestionLeavesTheMusicOff() {
		Phone p = new Phone().toMenu(Phone.RSK);
		assertEquals(23, p.screen());
		assertEquals(0, ((Number) p.get("SoundPlayer", null, "mode")).intValue());
		assertEquals(0, ((Number) p.get("SoundPlayer", null, "volume")).intValue());
	}
}
