package fr.welnobex.activity.keys;

// SKELETON
public class KeyEditActivity extends base.ResultListener  {
}
