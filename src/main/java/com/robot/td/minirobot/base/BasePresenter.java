package com.robot.td.minirobot.base;

/**
 * Common base of the presenters.
 */
public class BasePresenter {
}
