package unnamed;

public class Actor {
    public boolean active, attacking, attackHit, projectileActive, castEffect, dying, blinking, dead, hidden, defeated, guarding, criticalHit, stompImmune, hurt, hitEffectShown, popupsActive;
    public int x, y, halfWidth, bodyHeight, spriteSet, attackFrame, projectileOffset, frameStep, facing, state, type, kind, drawType;
    public int[] frameTable, attackBox, bodyBox;
    public int projectileX, projectileY, projectileSpeed, projectileDirection, effectShift, auraType, shiftX, shiftY, bounceY;
    public int hp, maxHp, dyingTime, blinkTimer, hitRecoil, damageTaken, defense, knockback, attack, critRate, critHitStyle, exp, dropType, questId;
    public String name;
    public byte hurtDirection;
    public int hurtTimer, hitEffectFrame, hitEffectFacing, hitEffectX, hitEffectY;
    public Effect[] popups;
    public Particle[] particles;

    public void init(int stageIndex) {
    }

    public void update(int playerX, int playerY, int playerWidth, int playerHeight, int cameraX, int laneBottom, int laneTop, boolean playerMagic, int delay) {
    }

    public int frameIndex() {
        return 0;
    }

    public int projectileFrame() {
        return 0;
    }

    public void addDamageText(int damage, int cameraX) {
    }
}
