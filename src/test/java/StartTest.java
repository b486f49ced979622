import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashesAndSoundQuestionLeadToTheMainMenu() throws Exception {
		Phone p = new Phone();
		int f = ((Number) p.get("GameCanvas", null, "frame")).intValue();
		Thread.sleep(500);
		assertEquals(f, ((Number) p.get("GameCanvas", null, "frame")).intValue());
		p.toMenu(Phone.RSK);
		assertEquals(23, p.screen());
		assertEquals(0, ((Number) p.get("SoundPlayer", null, "mode")).intValue());
		assertEquals(0, ((Number) p.get("SoundPlayer", null, "volume")).intValue());
	}
}
