package fr.welnobex.activity.keys;

// SKELETON
public class NouvelleCleActivity extends base.ResultListener  {
    public int requestCode;
}
