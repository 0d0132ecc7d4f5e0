package fr.welnobex.activity.event;

// SKELETON
public class EventActivity extends base.ResultListener  {
}
