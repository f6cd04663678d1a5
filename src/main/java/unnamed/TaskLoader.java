package unnamed;

public class TaskLoader {
    public String getText(int type, int questId, int part) { return ""; }
}
