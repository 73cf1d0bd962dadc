package cn.solvelia.tyjy.pub.entity;

/**
 * Weekly switches of the blood-sugar reminders, as switch/getDiabetesSwitch answers them: the same
 * seven weekday fields as the medication and insulin reminders.
 */
public class BgRemindEntity extends MedRemindEntity {
}
