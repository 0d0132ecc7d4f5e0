package fr.welnobex.activity.errors;

// SKELETON
public class ErrorInactiveActivity extends base.ResultListener  {
}
