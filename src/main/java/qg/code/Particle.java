package qg.code;

/** One weather particle moved and drawn by Tool.drawParticle. */
public class Particle {
	public int x, y, r, vx, vy, color;
	public boolean isPlay;
}
