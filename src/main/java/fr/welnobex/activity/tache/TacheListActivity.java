package fr.welnobex.activity.tache;

// SKELETON
public class TacheListActivity extends base.ResultListener  {
}
