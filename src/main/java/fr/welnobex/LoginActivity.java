package fr.welnobex;

// SKELETON
public class LoginActivity extends base.ResultListener  {
}
