package fr.welnobex.activity.vacations;

// SKELETON
public class VacationDebutActivity extends base.ResultListener  {
}
