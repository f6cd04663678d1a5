package unnamed;

public class Enemy {
    public boolean active, landed, trailing;
    public int x, y, groundY, targetX, targetY, radius, angle, speed, frame, frameBase, tick, frameTick, direction, stage;
    public Enemy[] trail;
    public int[] bounds = new int[4];
}
