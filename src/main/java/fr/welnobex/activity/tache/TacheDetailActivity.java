package fr.welnobex.activity.tache;

// SKELETON
public class TacheDetailActivity extends base.ResultListener  {
    public void updateTask() {}
}
