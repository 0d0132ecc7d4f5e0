package fr.welnobex.activity.visiteur;

// SKELETON
public class VisiteurActivity extends base.ResultListener  {
}
