package fr.welnobex.activity.message;

// SKELETON
public class MessageListActivity extends base.ResultListener  {
}
