package fr.welnobex.activity.tache;

// SKELETON
public class TacheActivity extends base.ResultListener  {
}
