package fr.welnobex.activity.visiteur;

// SKELETON
public class VisiteurDetailActivity extends base.ResultListener  {
    public app.model.Visitor visitor;
    public void exitVisitor() {}
}
