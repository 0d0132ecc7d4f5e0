package fr.welnobex.activity.vacations;

// SKELETON
public class VacationActivity extends base.ResultListener  {
}
