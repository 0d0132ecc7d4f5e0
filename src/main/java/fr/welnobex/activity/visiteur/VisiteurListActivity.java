package fr.welnobex.activity.visiteur;

// SKELETON
public class VisiteurListActivity extends base.ResultListener  {
}
