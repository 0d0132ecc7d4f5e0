package fr.welnobex.activity.mce;

// SKELETON
public class MceFiltreActivity extends base.ResultListener  {
}
