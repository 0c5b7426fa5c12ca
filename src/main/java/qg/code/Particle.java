package qg.code;

/** One weather particle moved and drawn by Tool.darwParticle. */
public class Particle {
	public int x, y, r, vx, vy, color;
	public boolean isPlay;
}
