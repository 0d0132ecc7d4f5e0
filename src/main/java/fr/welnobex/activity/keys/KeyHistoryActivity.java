package fr.welnobex.activity.keys;

// SKELETON
public class KeyHistoryActivity extends base.ResultListener  {
}
