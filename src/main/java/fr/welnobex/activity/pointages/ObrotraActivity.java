package fr.welnobex.activity.pointages;

// SKELETON
public class ObrotraActivity extends base.ResultListener  {
}
