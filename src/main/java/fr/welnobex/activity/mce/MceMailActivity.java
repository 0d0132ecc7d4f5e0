package fr.welnobex.activity.mce;

// SKELETON
public class MceMailActivity extends base.ResultListener  {
    public void sendMail() {}
}
