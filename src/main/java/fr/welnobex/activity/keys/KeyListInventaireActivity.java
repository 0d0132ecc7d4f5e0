package fr.welnobex.activity.keys;

// SKELETON
public class KeyListInventaireActivity extends base.ResultListener  {
}
