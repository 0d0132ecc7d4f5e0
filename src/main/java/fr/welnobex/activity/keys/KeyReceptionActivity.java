package fr.welnobex.activity.keys;

// SKELETON
public class KeyReceptionActivity extends base.ResultListener  {
}
