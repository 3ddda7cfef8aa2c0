package com.obvalia.daltenix.perusal.controller;

/**
 * Interface with no members. DalteNixCurriculumOperation$1 takes one in its constructor.
 */
public interface DalteNixCurriculum {
}
