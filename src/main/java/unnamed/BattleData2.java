package unnamed;

public class BattleData2 {
    public int gaugeStat, halfWidthStat, damageStat, critStat;

    public int getStat(int itemId, int stat) { return 0; }
    public String getName(int id) { return ""; }
}
