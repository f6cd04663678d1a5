package unnamed;

/** A projectile of the player's magic or skill (and an element of a bullet's trail); BattleCanvas sets and moves it. */
public class Enemy {
    public boolean active, landed, trailing;
    public int x, y, groundY, targetX, targetY, radius, angle, speed, frame, frameBase, tick, frameTick, direction, stage;
    public Enemy[] trail;
    public int[] bounds = new int[4];
}
