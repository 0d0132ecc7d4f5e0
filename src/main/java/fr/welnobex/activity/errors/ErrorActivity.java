package fr.welnobex.activity.errors;

// SKELETON
public class ErrorActivity extends base.ResultListener  {
}
