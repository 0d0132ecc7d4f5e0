package fr.welnobex.activity.keys;

// SKELETON
public class CleInventaireNFCActivity extends base.ResultListener  {
    public static void submit(CleInventaireNFCActivity host) {}
}
