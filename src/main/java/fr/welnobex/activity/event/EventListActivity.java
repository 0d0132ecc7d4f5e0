package fr.welnobex.activity.event;

// SKELETON
public class EventListActivity extends base.ResultListener  {
}
