package fr.welnobex.activity;

// SKELETON
public class AttenteActivity extends base.ResultListener  {
}
