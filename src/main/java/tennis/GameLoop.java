/*
 * Thread that resets the game state once, then loops. Each pass advances the game by the elapsed
 * milliseconds, capped at 100, redraws unless a stop arrived during the update, and waits out the
 * rest of a 30 ms frame.
 */
package tennis;

public class GameLoop extends Thread
{
	public int frameCount = 0;
	public int framesPerSecond = 0;
	public static int runningLoops = 0;
	public boolean stopRequested = false;

	private TennisGame game = null;

	public GameLoop(TennisGame game)
	{
		super();
		this.game = game;
	}

	public void run()
	{
		runningLoops++;

		long last = System.currentTimeMillis();
		long fpsTimer = last;

		frameCount = 0;
		framesPerSecond = 0;

		game.clearState();

		while (!this.stopRequested)
		{
			long now = System.currentTimeMillis();
			long delta = now - last;
			last = now;

			// Every sixteenth frame, framesPerSecond is recomputed as an average since the loop
			// began, because fpsTimer is never reset.
			if ((frameCount & 0xF) == 15)
			{
				framesPerSecond = 1000 * frameCount / (int) (now - fpsTimer);
			}

			if (delta > 100L)
			{
				delta = 100L;
			}

			game.update((int) delta);

			if (this.stopRequested)
			{
				break;
			}

			game.updateScreen();

			frameCount++;

			long elapsed = (System.currentTimeMillis() - now);
			long sleepMs = 30L - (int) elapsed;
			try
			{
				if (sleepMs > 0L)
				{
					synchronized (this)
					{
						this.wait(sleepMs);
					}
				}
				else
				{
					Thread.yield();
				}
			}
			catch (InterruptedException ignored)
			{
			}
		}

		runningLoops--;
	}
}
